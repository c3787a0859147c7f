/*
 * Empty generic type with no fields or methods; T is not referenced.
 */
package com.dorsario.lock.ad.bean;

public class GenericBean<T> {
}
