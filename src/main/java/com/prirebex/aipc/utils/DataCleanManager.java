/*
 * Declares an empty utility class with no fields or methods.
 */
package com.prirebex.aipc.utils;

public class DataCleanManager {
}
