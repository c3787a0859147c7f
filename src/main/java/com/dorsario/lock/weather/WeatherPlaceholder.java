/*
 * Package-private empty class with no fields or methods.
 */
package com.dorsario.lock.weather;

class WeatherPlaceholder {
}
