/*
 * Converts between Java iterables and libGDX JSON arrays, writing values as string entries and
 * reading JSON numbers back as boxed Integers.
 */
package com.evvebex.oldapi;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

/**
 * 
 * Json array utility methods!
 */
public abstract class JsonArrays
{
	public static JsonValue toJsonArray(Iterable<?> values)
	{
		JsonValue root = new JsonValue(JsonValue.ValueType.array);
		// Each element is stored as its toString text, so numbers become JSON strings, and a null
		// element throws.
		for(Object value: values)
			root.addChild(new JsonValue(value.toString()));
		return root;
	}
	
	public static Array<Integer> toIntegerArray(JsonValue numbers)
	{
		Array<Integer> values = new Array<Integer>();
		// A null input gives an empty array.
		if(numbers != null)
		{
			int[] array = numbers.asIntArray();
			for(int i=0;i<array.length;i++)
			{
				values.add(array[i]);
			}
		}
		return values;
	}
}
