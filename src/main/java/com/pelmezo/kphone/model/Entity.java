package com.pelmezo.kphone.model;

/**
 * Common interface for all data models. 
 *
 */
public interface Entity {

}
