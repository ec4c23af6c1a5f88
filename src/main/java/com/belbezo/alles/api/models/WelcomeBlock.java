/*
 * Declares an empty class with no fields or methods.
 */
package com.belbezo.alles.api.models;

public class WelcomeBlock {
}
