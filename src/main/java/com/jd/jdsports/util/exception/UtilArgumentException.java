package com.jd.jdsports.util.exception;

/**
 * Exception for an illegal argument. This class extends IllegalArgumentException
 */
public class UtilArgumentException extends IllegalArgumentException {}
