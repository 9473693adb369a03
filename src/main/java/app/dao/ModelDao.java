package app.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import app.vehicle.Model;

import java.util.List;

/**
 * Modelos da tabela FIPE (tabela Modelo), entregue por modelDao() e getModeloDao().
 */
@Dao
public interface ModelDao {

    @Insert
    void insertAll(List<Model> lista);

    @Query("DELETE FROM Modelo")
    void deleteAll();

    @Query("SELECT COUNT(*) FROM Modelo")
    int count();

    @Query("SELECT * FROM Modelo WHERE idMarca = :idMarca ORDER BY ordemList")
    List<Model> findByBrand(int idMarca);
}
