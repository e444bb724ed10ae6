/*
 * Describes one value-added service that can be sorted, cloned and kept in hash collections. Its
 * subscribe and unsubscribe data stay as raw JSON strings and are parsed on demand. Equality and
 * hashing use only vasId, and ordering uses only sortOrder.
 */
package com.m1.mym1.bean;

import com.google.gson.Gson;

import java.io.Serializable;

public class Vas extends AbstractBean implements Comparable<Vas>, Cloneable, Serializable
{
  public Long activationStartDate;
  public Long activationEndDate;

  public String startDate;
  public String endDate;
  public String vasId;
  public String vasName;

  public String groupId;
  public String groupName;

  public int sortOrder;
  public String shortDesc;
  public String option;
  public String content;
  public String longDesc;
  public boolean isSubscribed;
  public int subscribeType;

  public String subscribe;

  public String unsubscribe;

  /**
   * Two Vas objects are equal only when their exact classes match and their vasId strings match,
   * so a subclass instance never equals a Vas.
   */
  @Override
  public boolean equals(Object obj)
  {
    if (obj == null)
    {
      return false;
    }    
    
    if (Vas.class != obj.getClass()) 
    {
      return false;
    }    
        
    final Vas other = (Vas) obj;
    return vasId.equals(other.vasId);                
  }

  /**
   * Builds a new Gson on every call from the raw subscribe string; nothing is cached between calls.
   */
  public Subscribe getSubscribe()
  {
    return new Gson().fromJson(subscribe, Subscribe.class);
  }

  /**
   * Parses the raw unsubscribe JSON into a fresh Unsubscribe on each call. Gson returns null when
   * the string is null.
   */
  public Unsubscribe getUnsubscribe()
  {
    return new Gson().fromJson(unsubscribe, Unsubscribe.class);
  }

  /**
   * Agrees with equals by hashing only vasId; a null id hashes to 0.
   */
  @Override
  public int hashCode()
  {
    return vasId == null ? 0 : vasId.hashCode();
  }

  /**
   * Object.clone copies field by field, so the copy shares the same String references, which
   * cannot change.
   */
  @Override
  public Vas clone() throws CloneNotSupportedException
  {    
    return (Vas) super.clone();
  }

  /**
   * Orders by ascending sortOrder. For example, 2 against 5 gives -3, so the first Vas sorts
   * earlier.
   */
  @Override
  public int compareTo(Vas another)
  {
    return sortOrder - another.sortOrder;
  }
}
