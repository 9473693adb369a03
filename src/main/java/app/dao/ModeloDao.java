package app.dao;

import java.util.ArrayList;
import java.util.List;

/**
 * Raw List and ArrayList types, so element types go unchecked by the compiler.
 */
public interface ModeloDao {
    void deleteAll();

    List getAll();

    int count();

    void insertAll(ArrayList lista);
}
