/*
 * Gson type token carrying the generic type List<FrameModal>.
 */
package com.talneto.dualphotoframes.EditPhotoActivityFolder

import com.google.gson.reflect.TypeToken

class EditPhotoActivityInitViewTypeClosure internal constructor() : TypeToken<List<FrameModal>>()
