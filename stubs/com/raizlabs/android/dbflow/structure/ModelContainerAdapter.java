// Stand-in for DBFlow 3.x: base of the generated container adapters; the project only registers them.
package com.raizlabs.android.dbflow.structure;

public abstract class ModelContainerAdapter<T> {
}
