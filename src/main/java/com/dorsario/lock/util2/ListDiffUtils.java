/*
 * Computes one-way list differences with a caller-defined comparison: an element is kept when
 * Differentiable.difference reports that it differs from every element of the other list. The
 * isSubSmall flag picks the direction and is passed through to difference.
 */
package com.dorsario.lock.util2;

import java.util.ArrayList;
import java.util.List;

/**
 * List diff utils
 */

public class ListDiffUtils {
    /*
    * obj a-b => a that not in b will return
    * */
    public static <T extends Differentiable<T>> List<T> subtractItems(List<T> oldList, List<T> newList, boolean isSubSmall) {
        // Null lists are treated as empty, so a null other list returns every element of the
        // scanned one.
        if(null == oldList){
            oldList = new ArrayList<>();
        }

        if(null == newList){
            newList = new ArrayList<>();
        }

        List<T> newArrayList = new ArrayList<>();

        // True keeps old items with no equivalent in newList, and false keeps new items with no
        // equivalent in oldList; e.g. old [A,B] and new [B,C] give [A] or [C]. Order and
        // duplicates of the scanned list are kept, and the cost is the product of the two sizes.
        if (isSubSmall){
            for(T t1 : oldList){
                if(!containsEquivalent(newList, t1, true)){
                    newArrayList.add(t1);
                }
            }
        }else{
            for(T t1 : newList){
                if(!containsEquivalent(oldList, t1, false)){
                    newArrayList.add(t1);
                }
            }
        }

        return newArrayList;
    }

    public static <T extends Differentiable<T>> boolean containsEquivalent(List<T> listBase, T diffObj, boolean isSubSmall) {
        boolean contains = false;
        for(T t : listBase){
            // The list element is the receiver and diffObj the argument; false means equivalent
            // and ends the scan at once.
            if(t.difference(diffObj, isSubSmall)){
                //not contains
            }else{
                contains = true;
                break;
            }
        }
        return contains;
    }

    public interface Differentiable<T>{
        boolean difference(T other, boolean isSubSmall);
    }
}
