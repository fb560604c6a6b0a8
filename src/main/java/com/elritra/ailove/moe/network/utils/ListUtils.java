/*
 * Copies an array into a new ArrayList, which unlike Arrays.asList can grow and shrink.
 */
package com.elritra.ailove.moe.network.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListUtils {

    public static <T> List<T> toList(T[] array) {
        return new ArrayList<>(Arrays.asList(array));
    }
}
