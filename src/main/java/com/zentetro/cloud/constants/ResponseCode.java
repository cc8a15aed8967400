/*
 * Pairs numeric result codes with display messages, where SUCCESS is 1 and the rest are error
 * codes.
 */
package com.zentetro.cloud.constants;

public enum ResponseCode {
    SUCCESS("成功", 1),
    ERROR_2("参数缺失或错误", 2),
    ERROR_3("登陆过期请重新登陆", 3),
    ERROR_4("添加失败,已经申请撤岗，不能重复申请", 4),
    ERROR_100("密钥验证未通过", 100),
    ;

    String name;
    int value;

    ResponseCode(String name, int value){
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Scans in declaration order and returns the first match's name, or null for any value not
     * listed, such as 0 or 5.
     */
    public static String getNameByValue(int value){
        for(ResponseCode code : values())
            if(code.getValue() == value)
                return code.getName();

        return null;
    }
}
