package com.dalsarix.babypics.edit_image;

import android.content.DialogInterface;

/**
 * Base type for dialog click listeners
 */
abstract class AbstractClickListener implements DialogInterface.OnClickListener {

}
