package in.velrania.ess;

// NOTE : This Class is necessary to trigger data binding during compile time
public class DataBindingTriggerClass{
}
