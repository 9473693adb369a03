/*
 * Value object for a display card made of an int tipo and a varying set of text fields. Eight
 * constructors choose which fields get set, and every field a constructor skips stays null or 0.
 * equals and hashCode compare tipo and the seven strings, so lists can treat cards with the same
 * text as duplicates.
 */
package app.vehicle;

import java.util.Objects;

public class InfoCard {

    private String descricao;
    private String descricao2;
    private String precoFipe;
    private String anoModeloFipe;
    private String codigoFipe;
    /**
     * Set only by the constructor that takes an int situacao, or by setSituacao; otherwise it
     * stays 0.
     */
    private int situacao;
    private String titulo;
    /**
     * Set only by the two constructors that take a VehicleInfo, or by setRetornoPlaca.
     */
    private VehicleInfo retornoPlaca;
    private String titulo2;
    private int tipo;

    /**
     * titulo, descricao, titulo2 and descricao2 all stay null with this form.
     */
    public InfoCard(int tipo) {
        this.tipo = tipo;
    }

    public InfoCard(int tipo, String titulo) {
        this.tipo = tipo;
        this.titulo = titulo;
    }

    /**
     * titulo2 and descricao2 become empty strings, not null. equals tells the two apart, so this
     * card equals a five-string card with empty second fields, but not a card whose second fields
     * are null.
     */
    public InfoCard(int tipo, String titulo, String descricao) {

        this.tipo = tipo;
        this.titulo = titulo;
        this.descricao = descricao;

        this.titulo2 = "";
        this.descricao2 = "";
    }

    /**
     * Like the three-string form, it sets titulo2 and descricao2 to empty; retornoPlaca is not
     * part of equality, so it does not change which cards compare equal.
     */
    public InfoCard(int tipo, String titulo, String descricao, VehicleInfo retornoPlaca) {

        this.tipo = tipo;
        this.titulo = titulo;
		this.descricao = descricao;

        this.titulo2 = "";
        this.descricao2 = "";

        this.retornoPlaca = retornoPlaca;
    }

    /**
     * The only constructor that sets titulo2 and descricao2 from arguments.
     */
    public InfoCard(int tipo, String titulo, String descricao, String titulo2, String descricao2) {

        this.tipo = tipo;
        this.titulo = titulo;
        this.descricao = descricao;

        this.titulo2 = titulo2;
        this.descricao2 = descricao2;
    }

    /**
     * The fourth string goes to anoModeloFipe, and titulo2 and descricao2 stay null. A bare null
     * fourth argument is ambiguous with the VehicleInfo constructor and needs a cast.
     */
    public InfoCard(int tipo, String titulo, String descricao, String anoModeloFipe) {

        this.tipo = tipo;
        this.titulo = titulo;
        this.descricao = descricao;
		this.anoModeloFipe = anoModeloFipe;
    }

    /**
     * Sets the three Fipe strings together; titulo2 and descricao2 stay null.
     */
    public InfoCard(int tipo, String titulo, String descricao, String precoFipe, String anoModeloFipe, String codigoFipe) {

        this.tipo = tipo;
        this.titulo = titulo;
        this.descricao = descricao;

		this.precoFipe = precoFipe;
		this.anoModeloFipe = anoModeloFipe;
		this.codigoFipe = codigoFipe;
	}

    /**
     * Leaves titulo2 and descricao2 null, unlike the other constructor that takes a VehicleInfo.
     */
    public InfoCard(int tipo, int situacao, String titulo, String descricao, VehicleInfo retornoPlaca) {

        this.tipo = tipo;
        this.situacao = situacao;
        this.titulo = titulo;
		this.descricao = descricao;

        this.retornoPlaca = retornoPlaca;
    }

    public String getAnoModeloFipe() {
        return anoModeloFipe;
    }

    public String getCodigoFipe() {
        return codigoFipe;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getDescricao2() {
        return descricao2;
    }

    public String getPrecoFipe() {
        return precoFipe;
    }

    public VehicleInfo getRetornoPlaca() {
        return retornoPlaca;
    }

    public int getSituacao() {
        return situacao;
    }

    public int getTipo() {
        return tipo;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getTitulo2() {
        return titulo2;
    }

    public void setAnoModeloFipe(String anoModeloFipe) {
        // Ignores the value; the field is only set through the constructors.
    }

    public void setCodigoFipe(String codigoFipe) {
        this.codigoFipe = codigoFipe;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public void setDescricao2(String descricao2) {
        this.descricao2 = descricao2;
    }

    public void setPrecoFipe(String precoFipe) {
        this.precoFipe = precoFipe;
    }

    public void setRetornoPlaca(VehicleInfo retornoPlaca) {
        this.retornoPlaca = retornoPlaca;
    }

    public void setSituacao(int situacao) {
        this.situacao = situacao;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public void setTitulo2(String titulo2) {
        this.titulo2 = titulo2;
    }

    /**
     * Dois cartões são iguais quando mostram o mesmo conteúdo, para que as listas descartem os
     * repetidos com contains.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof InfoCard)) return false;
        InfoCard c = (InfoCard) o;
        // situacao and retornoPlaca are left out, so two cards with the same text and tipo compare
        // equal even when their situacao or VehicleInfo differ.
        return tipo == c.tipo && Objects.equals(titulo, c.titulo) && Objects.equals(descricao, c.descricao)
                && Objects.equals(titulo2, c.titulo2) && Objects.equals(descricao2, c.descricao2)
                && Objects.equals(precoFipe, c.precoFipe) && Objects.equals(anoModeloFipe, c.anoModeloFipe)
                && Objects.equals(codigoFipe, c.codigoFipe);
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals compares, so equal cards get equal hashes; a
        // field added to one method must also be added to the other.
        return Objects.hash(tipo, titulo, descricao, titulo2, descricao2, precoFipe, anoModeloFipe, codigoFipe);
    }
}
