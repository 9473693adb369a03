package app.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import app.vehicle.PlateInfo;

import java.util.List;

/**
 * Histórico de placas consultadas (tabela Historico). Implementado por HistoricoDaoImpl, que o
 * AppDatabase entrega em getHistoricoDao() e plateDao().
 */
@Dao
public interface HistoricoDao {

    @Insert
    void insert(PlateInfo plateInfo);

    @Query("UPDATE Historico SET fipe = :fipe WHERE placa = :placa")
    void updateFipeByPlaca(String placa, String fipe);

    @Query("DELETE FROM Historico WHERE placa = :placa")
    void deleteByPlaca(String placa);

    @Query("DELETE FROM historico")
    void deleteAll();

    @Query("SELECT* FROM Historico ORDER BY id DESC")
    List<PlateInfo> getAll();

    @Query("SELECT* FROM Historico WHERE modelo IS NOT NULL AND AnoModelo IS NOT NULL ORDER BY id DESC")
    List<PlateInfo> getAllWithModelo();
}
