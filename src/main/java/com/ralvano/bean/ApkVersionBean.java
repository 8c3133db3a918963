package com.ralvano.bean;

/**
 * Only used as a field type; holds nothing yet.
 */
public class ApkVersionBean {
}
