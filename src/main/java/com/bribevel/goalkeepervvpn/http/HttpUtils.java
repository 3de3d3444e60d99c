/*
 * Declares a class with no fields or methods; it holds no state.
 */
package com.bribevel.goalkeepervvpn.http;

public class HttpUtils
{
}
