/*
 * An empty class with no fields or methods, so instances carry no data.
 */
package com.solrolia.zhaopai.bean;

public class TagId {
}
