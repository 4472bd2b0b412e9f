package com.jd.jdsports;

/**
 * Handed to the basket and payment presenters, which never keep it; it decodes nothing.
 */
public class ConfigDecryptor {
}
