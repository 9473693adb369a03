package app.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import app.vehicle.VehicleRecord;

import java.util.List;

/**
 * Histórico das consultas FIPE (tabela HistoricoFipe), como getHistoricoFipeDao() o entrega. É o mesmo
 * DAO que HistoricoFipeDao (HistoricoFipeDaoImpl).
 */
@Dao
public interface GrupoDao {

    @Insert
    void insert(VehicleRecord vehicleRecord);

    @Query("SELECT* FROM HistoricoFipe ORDER BY data_consulta DESC")
    List<VehicleRecord> getAll();

    @Delete
    void delete(VehicleRecord record);

    @Query("DELETE FROM HistoricoFipe")
    void deleteAll();
}
