/*
 * An image path or URL, Serializable so lists can travel in extras.
 */
package com.bralazo.newyear.wishes.model

import java.io.Serializable

data class Image(var imagePath: String = "") : Serializable
