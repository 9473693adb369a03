/*
 * Room DAO over the vehicle table. Every read query starts from SELECT_VEICULO, which joins the
 * brand name in as marca, and then adds its own filter and order. Writes are a bulk insert, a full
 * delete and an update of the favourite flag. The word searches narrow rows with one LIKE
 * substring test per argument, all joined by AND.
 */
package app.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import app.vehicle.FipeVehicle;

import java.util.List;

/**
 * Veículos da tabela FIPE (tabela Veiculo), entregue por fipeDao(), vehicleDao() e
 * getVeiculoDao(). As consultas trazem o nome da marca (tabela Marca) em marca; uma palavra
 * ou um ano vazio aceita qualquer valor.
 */
@Dao
public interface AppDao {

    /**
     * The text ends in a space because each query appends WHERE or ORDER BY directly after it. The
     * LEFT JOIN keeps vehicles that have no matching brand and gives them a null marca. The join
     * needs both the brand id and the vehicle type to match.
     */
    String SELECT_VEICULO = "SELECT Veiculo.id, Veiculo.ano, Veiculo.anoModelo, Veiculo.codigoFipe, Veiculo.combustivel,"
            + " Veiculo.favorito, Marca.nome AS marca, Veiculo.idMarca, Veiculo.ordemList, Veiculo.mesReferencia,"
            + " Veiculo.modelo, Veiculo.idModelo, Veiculo.tipoVeiculo, Veiculo.valor"
            + " FROM Veiculo LEFT JOIN Marca ON Marca.id = Veiculo.idMarca AND Marca.tipo = Veiculo.tipoVeiculo ";

    @Insert
    void insertAll(List<FipeVehicle> lista);

    @Query("DELETE FROM Veiculo")
    void deleteAll();

    @Query("SELECT COUNT(*) FROM Veiculo")
    int count();

    /**
     * Rows are matched by model name and model year, not by id, so every row that shares both gets
     * the same flag.
     */
    @Query("UPDATE Veiculo SET favorito = :favorito WHERE modelo = :modelo AND anoModelo = :anoModelo")
    void updateFavorite(String modelo, String anoModelo, int favorito);

    /**
     * Despite the name, only rows with favorito = 1 are returned.
     */
    @Query(SELECT_VEICULO + "WHERE Veiculo.favorito = 1 ORDER BY Veiculo.modelo, Veiculo.anoModelo")
    List<FipeVehicle> findAllOrdered();

    @Query(SELECT_VEICULO + "WHERE Veiculo.anoModelo = :anoModelo ORDER BY Veiculo.id")
    List<FipeVehicle> findByAnoModelo(String anoModelo);

    @Query(SELECT_VEICULO + "ORDER BY Veiculo.id")
    List<FipeVehicle> getAll();

    @Query(SELECT_VEICULO + "WHERE Veiculo.idMarca = :idMarca ORDER BY Veiculo.id")
    List<FipeVehicle> findByBrand(int idMarca);

    /**
     * Each term is wrapped in '%', so an empty string matches any non-null value, and "201" as ano
     * matches 2010 through 2019. A null term, or a null brand name from the LEFT JOIN, makes LIKE
     * yield null and drops the row.
     */
    @Query(SELECT_VEICULO + "WHERE Marca.nome LIKE '%' || :w1 || '%' AND Veiculo.modelo LIKE '%' || :w2 || '%'"
            + " AND Veiculo.modelo LIKE '%' || :w3 || '%' AND Veiculo.modelo LIKE '%' || :w4 || '%'"
            + " AND Veiculo.modelo LIKE '%' || :w5 || '%' AND Veiculo.anoModelo LIKE '%' || :ano || '%'")
    List<FipeVehicle> findBySixFields(String w1, String w2, String w3, String w4, String w5, String ano);

    @Query(SELECT_VEICULO + "WHERE Marca.nome LIKE '%' || :w1 || '%' AND Veiculo.modelo LIKE '%' || :w2 || '%'"
            + " AND Veiculo.modelo LIKE '%' || :w3 || '%' AND Veiculo.modelo LIKE '%' || :w4 || '%'"
            + " AND Veiculo.anoModelo LIKE '%' || :ano || '%'")
    List<FipeVehicle> findByFiveFields(String w1, String w2, String w3, String w4, String ano);

    @Query(SELECT_VEICULO + "WHERE Marca.nome LIKE '%' || :w1 || '%' AND Veiculo.modelo LIKE '%' || :w2 || '%'"
            + " AND Veiculo.modelo LIKE '%' || :w3 || '%' AND Veiculo.anoModelo LIKE '%' || :ano || '%'")
    List<FipeVehicle> findByFourFields(String w1, String w2, String w3, String ano);

    @Query(SELECT_VEICULO + "WHERE Marca.nome LIKE '%' || :w1 || '%' AND Veiculo.modelo LIKE '%' || :w2 || '%'"
            + " AND Veiculo.anoModelo LIKE '%' || :ano || '%'")
    List<FipeVehicle> findByNames(String w1, String w2, String ano);

    /**
     * Unlike findByNames, the first word may match either the brand name or the model.
     */
    @Query(SELECT_VEICULO + "WHERE (Marca.nome LIKE '%' || :w1 || '%' OR Veiculo.modelo LIKE '%' || :w1 || '%')"
            + " AND Veiculo.modelo LIKE '%' || :w2 || '%' AND Veiculo.anoModelo LIKE '%' || :ano || '%'")
    List<FipeVehicle> findByThreeFields(String w1, String w2, String ano);
}
