/*
 * Empty package-private class with no fields or methods.
 */
package com.pelmezo.kphone.widget;

class Placeholder {
}
