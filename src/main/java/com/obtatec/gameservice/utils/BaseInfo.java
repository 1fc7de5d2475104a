package com.obtatec.gameservice.utils;

/**
 * Base of the game service's value classes.
 */
public class BaseInfo {
}
