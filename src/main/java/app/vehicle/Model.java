package app.vehicle;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Um modelo da tabela FIPE (arquivos modelos*.json): id e nome do modelo, a marca a que pertence e
 * a posição do modelo na lista.
 */
@Entity(tableName = "Modelo")
public class Model {

    @PrimaryKey
    private int id;
    private String modelo;
    private int idMarca;
    private int ordemList = 0;

    public int getId() {
        return id;
    }

    public String getModelo() {
        return modelo;
    }

    public int getIdMarca() {
        return idMarca;
    }

    public int getOrdemList() {
        return ordemList;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public void setIdMarca(int idMarca) {
        this.idMarca = idMarca;
    }

    public void setOrdemList(int ordemList) {
        this.ordemList = ordemList;
    }
}
