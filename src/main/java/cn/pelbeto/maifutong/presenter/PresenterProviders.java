/*
 * Builds presenters by reflection when inject is called with a host object. The constructor
 * creates each @CreatePresenter class through its no-argument constructor into the store, then
 * walks the host class and its superclasses setting every @PresenterVariable field. getPresenter
 * returns them by position in the annotation.
 */
package cn.pelbeto.maifutong.presenter;

import cn.pelbeto.maifutong.presenter.anno.CreatePresenter;
import cn.pelbeto.maifutong.presenter.anno.PresenterVariable;

import java.lang.reflect.Field;

/**
 * Creates the presenters named by the host's @CreatePresenter into a PresenterStore and fills the
 * host's @PresenterVariable fields with them.
 */
public class PresenterProviders {

    private final PresenterStore<BasePresenter> mPresenterStore = new PresenterStore<>();
    private final Class<?>[] mPresenterClasses;

    private PresenterProviders(Object host) {
        CreatePresenter create = host.getClass().getAnnotation(CreatePresenter.class);
        // A host without @CreatePresenter gets no presenters, yet its annotated fields are still
        // visited.
        mPresenterClasses = create == null ? new Class<?>[0] : create.presenter();
        try {
            for (Class<?> clazz : mPresenterClasses) {
                mPresenterStore.put(clazz.getName(), (BasePresenter) clazz.getDeclaredConstructor().newInstance());
            }
            for (Class<?> c = host.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (field.isAnnotationPresent(PresenterVariable.class)) {
                        field.setAccessible(true);
                        // The lookup key is the field's declared type name, while put used each
                        // listed class's name, so only a field typed exactly as a listed class
                        // matches.
                        field.set(host, mPresenterStore.get(field.getType().getName()));
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            // Any reflection failure, such as a missing no-argument constructor, stops injection
            // with an unchecked exception that keeps the cause.
            throw new IllegalStateException("cannot create the presenters of " + host.getClass().getName(), e);
        }
    }

    public static PresenterProviders inject(Object host) {
        return new PresenterProviders(host);
    }

    /**
     * The index-th presenter in @CreatePresenter order, or null when there is none.
     */
    @SuppressWarnings("unchecked")
    public <P extends BasePresenter> P getPresenter(int index) {
        // With two listed classes, index 2 or -1 returns null.
        if (index < 0 || index >= mPresenterClasses.length) {
            return null;
        }
        return (P) mPresenterStore.get(mPresenterClasses[index].getName());
    }

    public PresenterStore getPresenterStore() {
        return mPresenterStore;
    }
}
