package ir.zenvadex.base;

/**
 * Runs use cases. The binder methods need their result before they return, so a use case runs
 * on the caller's thread (the binders already move the work off the main thread themselves).
 */
public class UseCaseHandler {
    private static UseCaseHandler INSTANCE;

    public static synchronized UseCaseHandler getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UseCaseHandler();
        }
        return INSTANCE;
    }

    public <Q extends UseCase.RequestValues, P extends UseCase.ResponseValue, E extends UseCase.ResponseError> P executeSync(
            UseCase<Q, P, E> useCase, Q values) {
        return useCase.executeUseCaseSync(values);
    }
}
