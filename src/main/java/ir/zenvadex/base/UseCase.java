package ir.zenvadex.base;

/**
 * A use case: takes request values and gives a response value.
 */
public abstract class UseCase<Q extends UseCase.RequestValues, P extends UseCase.ResponseValue, E extends UseCase.ResponseError> {

    protected abstract void executeUseCase(Q requestValues);

    protected abstract P executeUseCaseSync(Q requestValues);

    public interface RequestValues {
    }

    public interface ResponseValue {
    }

    public interface ResponseError {
        int getCode();

        String getMessage();
    }
}
