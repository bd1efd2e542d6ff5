package com.obbera.mtpro.common;

import java.lang.ref.SoftReference;
import java.util.Hashtable;

/**
 * The SoftReferenceHashTable is intended to behave as a Hashtable wherein the
 * referenced values are soft references, {@link SoftReference}.
 *
 * @param <K> Class object type of keys to be stored within.
 * @param <V> Class object type of values to be stored within.
 */
public class SoftReferenceHashTable<K,V> {

    /**
     * The {@link Hashtable} that does the real work.
     */
    Hashtable<K, SoftReference<V>> mTable = new Hashtable<K,SoftReference<V>>();
    
    /**
     * Works the same as {@link Hashtable#put(Object, Object)}, but for a 
     * soft reference.
     * @param key Hashtable key.
     * @param value Soft Referenced value.
     * @return The previous value as given by {@link Hashtable#get(Object)}.
     */
    public V put(K key, V value) {
        SoftReference<V> prevRef = mTable.put(key, new SoftReference<V>(value));
        if (prevRef == null)
            return null;
        return prevRef.get();
    }
    
    /**
     * Works the same as {@link Hashtable#get(Object)}, but for a 
     * soft reference.
     * @param key Hashtable key.
     * @return Value that corresponds to the key.
     */
    public V get(K key) {
        SoftReference<V> valRef = mTable.get(key);
        if (valRef == null)
            return null;
        V value = valRef.get();
        if (value == null) {
            // remove old reference if value is null.
            mTable.remove(key);
        }
        return value;        
    }
    
}
