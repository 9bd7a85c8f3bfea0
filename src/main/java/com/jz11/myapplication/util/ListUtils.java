/*
 * Null-tolerant emptiness checks for lists; hasItems is exactly the negation of isNullOrEmpty.
 */
package com.jz11.myapplication.util;

import java.util.List;

public class ListUtils {
	
    public static boolean isNullOrEmpty(List<?> list){
        return list==null || list.isEmpty();
    }
    
    public static boolean hasItems(List<?> list){
        return list!=null && !list.isEmpty();
    }

}
