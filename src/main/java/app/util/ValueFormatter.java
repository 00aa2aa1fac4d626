/*
 * Builds a readable string for any object. Null gives "null", int and String arrays go through
 * Arrays.toString, and objects whose class chain directly declares List are joined item by item.
 * Anything else uses its own toString. isListClass makes the list decision by checking declared
 * interfaces up the superclass chain.
 */
package app.util;

import java.util.Arrays;
import java.util.List;

public class ValueFormatter{

    public static  String toDisplayString(Object obj) {
        String readableText = "";
        if(obj == null) {
            readableText = "null";
        }else {
            if (obj.getClass().isArray()){
                // Arrays of any other component type leave the result as the empty string.
                Class type = obj.getClass().getComponentType();
                if(type == int.class) {
                    readableText = Arrays.toString((int[])obj);
                } else if(type == String.class) {
                    readableText = Arrays.toString((String[])obj);
                }
            }else if (isListClass(obj.getClass())){
                List list = (List)obj;
                // A list holding 1 and 2 gives "ArrayList:1,2,", whatever the list's real class.
                StringBuilder listText = new StringBuilder().append("ArrayList:");
                for (Object item: list){
                    listText.append(item+",");
                }
                readableText = listText.toString();
            }else {
                readableText = obj.toString();
            }
        }

        return readableText;
    }

    public static boolean isListClass(Class<?> clazz) {
        boolean isList = false;
        // Only interfaces declared directly on this class are compared, not interfaces they
        // extend.
        Class[] interfaces = clazz.getInterfaces();// 获得类直接实现的接口
        for(Class i : interfaces) {
            if(i == List.class) {
                isList = true;
                break;
            }
        }
        Class superClazz = clazz.getSuperclass();// 获得类的父类
        // Recurses up the superclass chain and stops before Object.
        if (!isList && superClazz != null && superClazz != Object.class) {
            isList = isListClass(superClazz);
        }

        return isList;
    }
}
