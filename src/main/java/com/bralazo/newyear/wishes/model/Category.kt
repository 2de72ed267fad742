/*
 * A drawer category; the defaults allow no-argument construction.
 */
package com.bralazo.newyear.wishes.model

data class Category(var title: String = "", var icon: String = "")
