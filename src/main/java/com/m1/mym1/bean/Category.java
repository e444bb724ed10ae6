/*
 * Categories are equal when both are exactly Category with equal catId, hash from catId parsed as
 * an int, and sort by ascending sortOrder.
 */
package com.m1.mym1.bean;

public class Category implements Comparable<Category> {

    public String catId;
    public String catName;
    public Integer sortOrder;

    public Category( Category other ) {
        catName = other.catName;
        catId = other.catId;
        sortOrder = other.sortOrder;
    }

    public boolean equals( Object obj ) {
        if ( obj == null ) {
            return false;
        }

        Class<?> objClazz = obj.getClass();

        if ( Category.class != objClazz ) {
            return false;
        }

        Category otherCat = (Category) obj;

        return otherCat.catId.equals( this.catId );
    }

    @Override
    public int hashCode() {
        // catId must be decimal integer text, or Integer.parseInt throws NumberFormatException.
        return Integer.parseInt( this.catId );
    }

    @Override
    public int compareTo( Category another ) {
        return (this.sortOrder - another.sortOrder);
    }
}
