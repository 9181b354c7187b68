/*
 * Declares an empty class with no members in the adapters package.
 */
package com.solvirex.adapters;

public class HomeBannerAdapter {

}
