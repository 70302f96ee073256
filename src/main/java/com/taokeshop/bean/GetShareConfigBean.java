/*
 * Empty class with no fields or methods.
 */
package com.taokeshop.bean;

public class GetShareConfigBean {
}
