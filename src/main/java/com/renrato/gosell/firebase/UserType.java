/*
 * Two user kinds, USER and STORE, with no data attached.
 */
package com.renrato.gosell.firebase;

public enum UserType {
    USER, STORE
}
