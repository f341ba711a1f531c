/*
 * Holds presenters in a HashMap keyed by the caller's key prefixed with DEFAULT_KEY and a colon.
 */
package cn.pelbeto.maifutong.presenter;

import java.util.HashMap;

/**
 * Presenter缓存容器
 */
public class PresenterStore<P extends BasePresenter> {

    private static final String DEFAULT_KEY = "PresenterStore.DefaultKey";

    private HashMap<String, P> mMap = new HashMap<>();

    final void put(String key, P presenter) {
        // Putting the same key again replaces the earlier presenter; get adds the same prefix, so
        // callers pass the raw key to both.
        mMap.put(DEFAULT_KEY + ":" + key, presenter);
    }

    final P get(String key) {
        return mMap.get(DEFAULT_KEY + ":" + key);
    }

    public final void clear() {
        mMap.clear();
    }

    public int getSize() {
        return mMap.size();
    }

    /**
     * Returns the live map itself, which PresenterDispatch iterates.
     */
    HashMap<String, P> getMap() {
        return mMap;
    }
}
