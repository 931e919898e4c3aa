/*
 * Declares an empty public class with no fields or methods.
 */
package com.mellenor.plagchecker;

public class DataBindingTriggerClass {}
