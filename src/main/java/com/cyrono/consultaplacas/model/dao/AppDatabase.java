package com.cyrono.consultaplacas.model.dao;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.dao.AppDao;
import app.dao.GrupoDao;
import app.dao.HistoricoDao;
import app.dao.HistoricoDaoImpl;
import app.dao.HistoricoFipeDao;
import app.dao.HistoricoFipeDaoImpl;
import app.dao.ModelDao;
import app.dao.ModeloDao;
import app.vehicle.BrandItem;
import app.vehicle.FipeVehicle;
import app.vehicle.Model;
import app.vehicle.PlateInfo;
import app.vehicle.VehicleRecord;

/**
 * Banco "database-placas": histórico de placas (Historico), histórico FIPE (HistoricoFipe) e as
 * tabelas FIPE de marcas, modelos e veículos. Os dois históricos usam HistoricoDaoImpl e
 * HistoricoFipeDaoImpl; os DAOs das tabelas FIPE são gerados pelo Room. Cada tabela tem um só DAO,
 * qualquer que seja o nome do método que o pede.
 */
@Database(entities = {PlateInfo.class, VehicleRecord.class, BrandItem.class, Model.class, FipeVehicle.class},
        version = 7, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    /**
     * Versão 7 acrescentou ao histórico de placas as placas no modelo novo e antigo.
     */
    public static final Migration MIGRATION_6_7 = new Migration(6, 7) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Historico ADD COLUMN placanova TEXT");
            database.execSQL("ALTER TABLE Historico ADD COLUMN placaold TEXT");
        }
    };

    private HistoricoDao historicoDao;
    private HistoricoFipeDao historicoFipeDao;

    // Tabelas FIPE (DAOs gerados pelo Room)

    public abstract ModeloDao getMarcaDao();

    public abstract ModelDao modelDao();

    public abstract AppDao fipeDao();

    public ModeloDao brandDao() {
        return getMarcaDao();
    }

    public ModelDao getModeloDao() {
        return modelDao();
    }

    public AppDao vehicleDao() {
        return fipeDao();
    }

    public AppDao getVeiculoDao() {
        return fipeDao();
    }

    // Históricos (implementações de app.dao)

    public synchronized HistoricoDao getHistoricoDao() {
        if (historicoDao == null) {
            historicoDao = new HistoricoDaoImpl(this);
        }
        return historicoDao;
    }

    public HistoricoDao plateDao() {
        return getHistoricoDao();
    }

    public synchronized HistoricoFipeDao historyDao() {
        if (historicoFipeDao == null) {
            historicoFipeDao = new HistoricoFipeDaoImpl(this);
        }
        return historicoFipeDao;
    }

    public GrupoDao getHistoricoFipeDao() {
        return historyDao();
    }
}
