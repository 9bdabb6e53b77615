package com.caldefen.util;

import java.lang.reflect.Method;

public class MethodUtil {
    /**
     * Invokes a method named methodHead+commandWord, for example "set"+"Name" giving setName.
     * Lookup covers only methods declared on the object's own class. The parameter type must be
     * exactly the runtime class of data, so data must not be null.
     */
    public static Object exeMethod(Object object,String methodHead,String commandWord,Object data) throws Exception {
        Method method=object.getClass().getDeclaredMethod(methodHead+commandWord,data.getClass());//设置方法名和参数的类型，getName(String.Class)--》String.Class必须与方法参数一致
        method.setAccessible(true);
        return method.invoke(object,data);
    }
}
