package app.util;

import androidx.collection.ArrayMap;

import app.cache.Option;

/**
 * The map behind app.cache.Options.
 */
public class ArrayMapImpl extends ArrayMap<Option, Object> {
}
