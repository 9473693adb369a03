package app.events;

import java.util.Observable;

/**
 * Um aviso por tabela gravada durante a atualização do banco FIPE (AtualizarBancoActivity conta 12).
 */
public class HistoryBus extends Observable {

    private static HistoryBus instance;

    public static synchronized HistoryBus getInstance() {
        if (instance == null) {
            instance = new HistoryBus();
        }
        return instance;
    }

    public void post(Object arg) {
        setChanged();
        notifyObservers(arg);
    }
}
