// What a data-binding build generates into the app: the ids of the bindable properties and
// variables, numbered as DataBinderMapperImpl lists them.
package com.mellenor.plagchecker;

public class BR {
    public static final int _all = 0;

    public static final int displayMsg = 1;

    public static final int user = 2;

    public static final int userName = 3;
}
