package app.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import app.vehicle.BrandItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Marcas da tabela FIPE (tabela Marca), entregue por brandDao() e getMarcaDao(). Room precisa
 * dos tipos dos elementos (BrandItem) nas listas.
 */
@Dao
public interface ModeloDao {
    @Query("DELETE FROM Marca")
    void deleteAll();

    @Query("SELECT * FROM Marca ORDER BY tipo, `order`, nome")
    List<BrandItem> getAll();

    @Query("SELECT COUNT(*) FROM Marca")
    int count();

    @Insert
    void insertAll(ArrayList<BrandItem> lista);
}
