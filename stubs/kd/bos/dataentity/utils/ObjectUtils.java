// Stand-in for the host's ObjectUtils: hands on to commons-lang3.
package kd.bos.dataentity.utils;

public class ObjectUtils {

    public static boolean isEmpty(Object obj) {
        return org.apache.commons.lang3.ObjectUtils.isEmpty(obj);
    }
}
