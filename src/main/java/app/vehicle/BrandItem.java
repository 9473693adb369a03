/*
 * Room entity for the Marca table whose primary key is the pair of id and tipo, so the same id can
 * be stored once for each tipo. tipo defaults to FipeVehicle.TIPO_CARRO and ordemList to 0. The
 * image is not a column.
 */
package app.vehicle;

import androidx.room.Entity;
import androidx.room.Ignore;

import com.cyrono.consultaplacas.R;

@Entity(tableName = "Marca", primaryKeys = {"id", "tipo"})
public class BrandItem {

    private int id;
    // Marked @Ignore, so Room neither stores nor loads it; each instance starts with
    // R.drawable.ic_marca unless setImagem changes it.
    @Ignore
    private int imagem = R.drawable.ic_marca;
    private String nome;
    private int order;
    private int ordemList = 0;
    // Part of the composite key, so changing it on a stored item targets a different row.
    private int tipo = FipeVehicle.TIPO_CARRO;

    public int getId() {
        return id;
    }

    public int getImagem() {
        return imagem;
    }

    public String getNome() {
        return nome;
    }

    public int getOrdemList() {
        return ordemList;
    }

    public int getOrder() {
        return order;
    }

    public int getTipo() {
        return tipo;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImagem(int imagem) {
        this.imagem = imagem;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setOrdemList(int ordemList) {
        this.ordemList = ordemList;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }
}
