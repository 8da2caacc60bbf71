/*
 * Describes one method by class name, name, parameter names, parameter types and return type;
 * Lombok supplies accessors.
 */
package com.calnelor.apollo.client.reflection;

import java.util.List;

import lombok.Data;

/**
 * 业务点方法描述
 */
@Data
public class MethodDescription {
    private String clazzName;
    private String methodName;
    private List<String> parameterNameList;
    private List<String> parameterTypeList;
    private String returnType;
}
