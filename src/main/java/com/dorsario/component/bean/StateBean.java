package com.dorsario.component.bean;

/**
 * The state a visitor screen keeps between its steps; created empty when the screen starts.
 */
public class StateBean {
}
