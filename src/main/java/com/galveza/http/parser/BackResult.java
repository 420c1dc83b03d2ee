package com.galveza.http.parser;

/**
 * 所有接口返回数据的基类
 */
public class BackResult {
}
