package app.util;

/**
 * Teste de um item, usado pelos filtros de CollectionUtils e pelos adapters.
 */
public interface Checker<T> {

    boolean check(T item);
}
