/*
 * Describes a named group of value-added services, with a copy constructor, identity by groupId,
 * and ordering by sortOrder then groupName. Sorting a list of groups puts lower sortOrder first
 * and breaks ties alphabetically by name.
 */
package com.m1.mym1.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VasGroup extends AbstractBean implements Comparable<VasGroup>, Serializable
{
  public String groupId;
  public String groupName;
  public String vasType;
  public int sortOrder;
  public String content;
  public Category category;
  public List<Vas> vases;
  public String shortDesc;
  public boolean expandable;
  public boolean showDescByDefault;
  
  /**
   * The copy gets its own vases list holding the same Vas elements. Adding or removing entries
   * leaves the source group's list unchanged, and a null source list becomes an empty list.
   */
  public VasGroup(VasGroup vasGroup)
  {
    this.groupId = vasGroup.groupId;
    this.groupName = vasGroup.groupName;
    this.vasType = vasGroup.vasType;
    this.sortOrder = vasGroup.sortOrder;
    this.content = vasGroup.content;
    // The category goes through Category's own constructor rather than assigning the source's
    // reference.
    this.category = new Category(vasGroup.category);

    vases = new ArrayList<>();
    if (vasGroup.vases != null)
    {
      vases.addAll(vasGroup.vases);
    }

    this.shortDesc = vasGroup.shortDesc;
    this.expandable = vasGroup.expandable;
    this.showDescByDefault = vasGroup.showDescByDefault;
  }
  
  @Override
  public boolean equals(Object obj)
  {
    if(obj == null)
    {
      return false;
    }
    
    if(VasGroup.class != obj.getClass())
    {
      return false;
    }
    
    // Equality rests on groupId alone, matching hashCode, so groups with equal ids collapse in
    // sets even if other fields differ.
    final VasGroup vasGroup = (VasGroup)obj;
    return this.groupId.equals(vasGroup.groupId);
  }
  
  @Override
  public int hashCode()
  {
    return groupId == null ? 0 : groupId.hashCode();
  }
  
  /**
   * Groups with sortOrder 1 and names "Data" and "Voice" tie on order, then String.compareTo gives
   * a negative result, so "Data" comes first.
   */
  @Override
  public int compareTo(VasGroup vasGroup)
  {
    if(this.sortOrder != vasGroup.sortOrder)
    {
      return this.sortOrder - vasGroup.sortOrder;
    }
    else
    {
      return this.groupName.compareTo(vasGroup.groupName);
    }
  }
}
