// Stand-in: the Nitro image library's image object, with only the size the camera code reads.
package com.jalderix.nitro.image

import com.jalderix.nitro.core.HybridObject

abstract class HybridImageSpec : HybridObject() {
  abstract val width: Double
  abstract val height: Double
}
