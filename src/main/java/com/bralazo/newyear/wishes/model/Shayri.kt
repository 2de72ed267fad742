/*
 * One wish with its id, text and category; the defaults allow no-argument construction.
 */
package com.bralazo.newyear.wishes.model

import java.io.Serializable

data class Shayri(var id: String = "", var shayari: String = "", var category: String = "") : Serializable
