package com.learn.language.dto;

/**
 * Base of every row type that DataLoader hands to a ResultListener.
 */
public class BaseData {
}
